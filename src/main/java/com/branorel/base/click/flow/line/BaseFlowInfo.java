package com.branorel.base.click.flow.line;

/**
 * BaseFlowInfo for use
 *
 * @Description 线的信息
 */
public interface BaseFlowInfo<T> extends FlowLineInfo<T>,LineDeclarationCycle,UniqueMarker<T> {
}
