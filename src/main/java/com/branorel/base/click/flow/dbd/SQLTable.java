/*
 * Holds the MySQL statements for the flow_point_info table: the table definition, a
 * four-placeholder insert, and two per-line point selects. The selects alias their columns to the
 * map keys that SimpleFlowQuery reads. `describe` is backquoted everywhere because it is a
 * reserved word in MySQL.
 */
package com.branorel.base.click.flow.dbd;

public class SQLTable {

    /**
     * IF NOT EXISTS lets this run again without touching an existing table. Each lookup column
     * used by the selects (line marker, create time, point marker) gets its own B-tree index.
     */
    public static final String POINT_INFO_TABLE ="CREATE TABLE IF NOT EXISTS  `flow_point_info` (\n" +
            "  `id` int(11) NOT NULL AUTO_INCREMENT COMMENT '主键',\n" +
            "  `describe` varchar(500) COLLATE utf8_bin DEFAULT NULL COMMENT '点描述',\n" +
            "  `unique_marker` varchar(255) COLLATE utf8_bin DEFAULT NULL COMMENT '点在线中的唯一标识，具有时序性',\n" +
            "  `create_time` datetime DEFAULT NULL COMMENT '创建时间',\n" +
            "  `unique_marker_of_line` varchar(255) COLLATE utf8_bin DEFAULT NULL COMMENT '点所属线的唯一标识',\n" +
            "  PRIMARY KEY (`id`),\n" +
            "  KEY `unique_marker` (`unique_marker`) USING BTREE COMMENT '设置为索引',\n" +
            "  KEY `create_time` (`create_time`) USING BTREE COMMENT '设置为索引',\n" +
            "  KEY `unique_marker_of_line` (`unique_marker_of_line`) USING BTREE COMMENT '设置为索引'\n" +
            ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin;";

    /**
     * Placeholders bind in column order: create time, description, point marker, then line marker.
     */
    public static final String INSERT_POINT_INFO_TABLE = "INSERT INTO flow_point_info ( create_time, `describe`, unique_marker, unique_marker_of_line )\n" +
            "VALUES\n" +
            "\t(\n" +
            "\t\t?,\n" +
            "\t\t?,\n" +
            "\t\t?,\n" +
            "\t  ? \n" +
            "\t)";

    /**
     * LEFT(create_time, 10) keeps only the yyyy-MM-dd part of the datetime. The second argument
     * must therefore be a date string in exactly that form to match every point from that day.
     */
    public static final String QUERY_POINT_INFO_BY_DATE_DAY = "SELECT\n" +
            "\tid,\n" +
            "\t`describe`,\n" +
            "\tunique_marker AS uniqueMarker,\n" +
            "\tcreate_time AS createTime,\n" +
            "\tunique_marker_of_line AS uniqueMarkerOfLine \n" +
            "FROM\n" +
            "\tflow_point_info a \n" +
            "WHERE\n" +
            "\ta.unique_marker_of_line = ? \n" +
            "\tAND LEFT ( a.create_time, 10 ) = ? ;";

    /**
     * Both bounds are inclusive, so a point created exactly at the end time is returned.
     */
    public static final String QUERY_POINT_INFO_BY_STARTTIME_AND_ENDTIME = "SELECT\n" +
            "\tid,\n" +
            "\t`describe`,\n" +
            "\tunique_marker AS uniqueMarker,\n" +
            "\tcreate_time AS createTime,\n" +
            "\tunique_marker_of_line AS uniqueMarkerOfLine \n" +
            "FROM\n" +
            "\tflow_point_info a \n" +
            "WHERE\n" +
            "\ta.unique_marker_of_line = ? \n" +
            "\tAND  a.create_time  >= ? and a.create_time <= ?  ";
}
