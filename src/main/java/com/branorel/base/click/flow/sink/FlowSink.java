/*
 * Declares the output step that takes one SinkData value and writes it out.
 */
package com.branorel.base.click.flow.sink;

/**
 * 表示将数据输出到指定地点
 */
public interface FlowSink<T extends SinkData> {
    void sink(T sinkData);
}
