/*
 * Runs the two point selects from SQLTable through a JdbcTemplate. Each row map becomes a
 * SimplePointInfo, added to a new SimpleFlowLineInfo for the requested line. Each query method
 * catches any Exception and prints it. The caller still gets the line object: empty if the query
 * failed, or holding only the rows parsed before a failure.
 */
package com.branorel.base.click.flow.query.impl;

import com.branorel.base.click.flow.dbd.SQLTable;
import com.branorel.base.click.flow.line.BaseFlowInfo;
import com.branorel.base.click.flow.line.PointInfo;
import com.branorel.base.click.flow.line.impl.SimpleFlowLineInfo;
import com.branorel.base.click.flow.line.impl.SimplePointInfo;
import com.branorel.base.click.flow.query.FlowQuery;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class SimpleFlowQuery implements FlowQuery {

    // 数据存储与查询
    private JdbcTemplate jdbcTemplate;

    public SimpleFlowQuery(JdbcTemplate jdbcTemplate){
        this.jdbcTemplate = jdbcTemplate;
    }
    /**
     * 通过甘特图线标识，查询关于该甘特图线的所有点信息，查询条件是包含在某一天之内的点
     *
     * @param lineUniqueMarker 甘特图线标识
     * @param time             查询的时间  格式为： yyyy-MM-dd
     * @return
     */
    @Override
    public BaseFlowInfo queryBaseFlowInfo(String lineUniqueMarker, Date time) {
        SimpleFlowLineInfo simpleFlowLineInfo = new SimpleFlowLineInfo(lineUniqueMarker);
        try {
            LinkedList<String> params = new LinkedList<>();
            params.add(lineUniqueMarker);
            // Formats the date as yyyy-MM-dd to match the LEFT(create_time, 10) comparison, so
            // every point from that calendar day matches whatever its time.
            params.add(DateFormatUtils.format(time,"yyyy-MM-dd"));
            List<Map<String, Object>> maps = jdbcTemplate.queryForList(SQLTable.QUERY_POINT_INFO_BY_DATE_DAY, params.toArray());
            //result parser
            parser(simpleFlowLineInfo, maps);

        }catch (Exception e){
            e.printStackTrace();
        }
        return simpleFlowLineInfo;
    }

    /**
     * 通过甘特图线标识，查询关于该甘特图线的所有点信息，查询的条件是两个端点的之间的时间（开始时间 和 结束时间）。
     *
     * @param lineUniqueMarker 甘特图线标识
     * @param startTime        开始时间
     * @param endTime          结束时间
     * @return
     */
    @Override
    public BaseFlowInfo queryBaseFlowInfo(String lineUniqueMarker, Date startTime, Date endTime) {

        SimpleFlowLineInfo simpleFlowLineInfo = new SimpleFlowLineInfo(lineUniqueMarker);
        try {
            LinkedList<Object> params = new LinkedList<>();
            params.add(lineUniqueMarker);
            // Date objects are bound directly, and the driver converts them. The single-day query
            // instead binds a formatted string.
            params.add(startTime);
            params.add(endTime);
            List<Map<String, Object>> maps = jdbcTemplate.queryForList(SQLTable.QUERY_POINT_INFO_BY_STARTTIME_AND_ENDTIME, params.toArray());
            //result parser
            parser(simpleFlowLineInfo, maps);

        }catch (Exception e){
            e.printStackTrace();
        }
        return simpleFlowLineInfo;
    }

    /**
     * 封装查询结果
     * @param simpleFlowLineInfo
     * @param maps
     * @throws ParseException
     */
    private void parser(SimpleFlowLineInfo simpleFlowLineInfo, List<Map<String, Object>> maps) throws ParseException {
        // A null or empty result leaves the line with no points.
        if(maps != null && maps.size() > 0){
            PointInfo<String> pointInfo;
            for (Map<String,Object> map : maps){
                Object describe = map.get("describe");
                Object uniqueMarker = map.get("uniqueMarker");
                Object createTime = map.get("createTime");
                Object uniqueMarkerOfLine = map.get("uniqueMarkerOfLine");
                // For a createTime whose text ends in a fraction, such as ':45.0', the first
                // pattern stops before '.0' and is rejected. The second pattern then parses the
                // whole text.
                pointInfo = SimplePointInfo
                        .builder()
                        .setDescribe(String.valueOf(describe))
                        .setUniqueMarker(String.valueOf(uniqueMarker))
                        .setCreateTime(DateUtils.parseDate(String.valueOf(createTime),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss.SSS"))
                        .setUniqueMarkerOfLine(String.valueOf(uniqueMarkerOfLine))
                        ;
                // Adding orders points by marker. A null marker column arrives as the text "null",
                // makes this throw NumberFormatException and ends the loop, and the caller's catch
                // prints the error.
                simpleFlowLineInfo.addPoint(pointInfo);
            }
        }
    }
}
