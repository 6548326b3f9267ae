package com.branorel.base.click.flow.sink;

import com.branorel.base.click.flow.anno.FlowPoint;

/**
 * 输出到sink的数据
 */
public interface SinkData {
    /**
     * 获取当前FlowPoint 信息
     */
    FlowPoint getFlowPoint();

    /**
     * 执行点所属线的唯一标识
     */
    String getUniqueMarkerValueOfLine();
}
