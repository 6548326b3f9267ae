/*
 * Read side of a flow line: its first point, its last point and all of its points, each carrying a
 * typed description.
 */
package com.branorel.base.click.flow.line;

import java.util.List;

public interface FlowLineInfo<T> {

    /**
     * 获取第一个点信息
     * @return
     */
    PointInfo<T> getFirstPointInfo();

    /**
     * 返回最后一个点信息
     * @return
     */
    PointInfo<T> getLastPointInfo();

    /**
     * 返回该条线上所有的点信息
     * @return
     */
    List<PointInfo <T>> getAllPointInfo();
}
