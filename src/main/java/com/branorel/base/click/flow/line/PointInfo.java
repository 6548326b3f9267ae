package com.branorel.base.click.flow.line;

/**
 * PointInfo for use
 *
 * @Description 流程图中的点的描述，
 * 通过 <T> 将点的详细信息与 点的主体信息（时间和标签进行了明细划分）。
 */
public interface PointInfo<T> {

    /**
     * T holds the point's details, apart from its time and marker.
     */
    T getDescribe();

    /**
     * 返回该点所属线
     * @return
     */
    String uniqueMarkerOfLine ();
}
