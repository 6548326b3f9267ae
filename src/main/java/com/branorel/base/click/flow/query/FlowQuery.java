package com.branorel.base.click.flow.query;

import com.branorel.base.click.flow.line.BaseFlowInfo;

import java.util.Date;

/**
 * The day query matches on the date part only; the range query includes both ends.
 */
public interface FlowQuery {


    /**
     * 通过甘特图线标识，查询关于该甘特图线的所有点信息，查询条件是包含在某一天之内的点
     * @param lineUniqueMarker 甘特图线标识
     * @param time 查询的时间  格式为： yyyy-MM-dd
     * @return
     */
    BaseFlowInfo queryBaseFlowInfo(String lineUniqueMarker, Date time);

    /**
     * 通过甘特图线标识，查询关于该甘特图线的所有点信息，查询的条件是两个端点的之间的时间（开始时间 和 结束时间）。
     * @param lineUniqueMarker 甘特图线标识
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    BaseFlowInfo queryBaseFlowInfo(String lineUniqueMarker, Date startTime,Date endTime);

}
