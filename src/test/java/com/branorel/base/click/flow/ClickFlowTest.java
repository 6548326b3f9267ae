package com.branorel.base.click.flow;

import com.branorel.base.click.flow.example.ExampleApplication;
import com.branorel.base.click.flow.example.ExampleController;
import com.branorel.base.click.flow.line.BaseFlowInfo;
import com.branorel.base.click.flow.line.impl.SimplePointInfo;
import com.branorel.base.click.flow.query.FlowQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * 通过示例宿主应用验证: 记录流量点、自定义线标识、请求外调用、按天和按时间段查询、一批写入失败后继续写入
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ClickFlowTest {

    private static final long MINUTE = 60_000L;

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Autowired
    StringRedisTemplate redisTemplate;

    @Autowired
    ExampleController exampleController;

    @Autowired
    FlowQuery flowQuery;

    /**
     * Sends a real GET to the embedded server on its random port, so the call passes through the
     * web layer; the response body is discarded.
     */
    static void get(int port, String path) {
        new RestTemplate().getForObject("http://127.0.0.1:" + port + path, String.class);
    }

    /**
     * 等待后台批量写入, 返回线上的点: [describe, unique_marker]
     */
    static List<List<Object>> waitForPoints(JdbcTemplate jdbcTemplate, String line, int count) throws InterruptedException {
        // Polls at most 50 times, 200 ms apart, so a line that never appears fails after roughly
        // 10 seconds.
        for (int i = 0; i < 50; i++) {
            List<List<Object>> points = new ArrayList<>();
            // Rows come back in id order, which lets callers compare point sequences.
            for (Map<String, Object> row : jdbcTemplate.queryForList(
                    "SELECT `describe`, unique_marker FROM flow_point_info WHERE unique_marker_of_line = ? ORDER BY id", line)) {
                points.add(Arrays.asList(row.get("describe"), row.get("unique_marker")));
            }
            // Returns once at least count rows exist, so any extra rows are returned as well and
            // are caught by the caller's equality check.
            if (points.size() >= count) {
                return points;
            }
            Thread.sleep(200);
        }
        fail("points of line " + line + " not written");
        // fail throws an AssertionError, so this return is never reached.
        return null;
    }

    private void forgetLine(String line) {
        jdbcTemplate.update("DELETE FROM flow_point_info WHERE unique_marker_of_line = ?", line);
        // Also deletes the Redis key named after the line; after this the tests expect point
        // markers to start again at 1.
        redisTemplate.delete(line);
    }

    @Test
    public void annotatedHandlersRecordPointsOnTheClientAddress() throws Exception {
        forgetLine("127.0.0.1");
        get(port, "/home");
        get(port, "/buy");
        assertEquals(Arrays.asList(Arrays.asList("open home", "1"), Arrays.asList("buy", "2")),
                waitForPoints(jdbcTemplate, "127.0.0.1", 2));
    }

    @Test
    public void annotationNamedGeneratorGivesTheLine() throws Exception {
        String line = "visitor-" + UUID.randomUUID();
        get(port, "/visit?line=" + line);
        assertEquals(Arrays.asList(Arrays.asList("visit", "1")), waitForPoints(jdbcTemplate, line, 1));
    }

    @Test
    public void callOutsideRequestLiesOnLineNull() throws Exception {
        // The bean is called directly, outside any HTTP request, and its point is expected on the
        // line "null".
        forgetLine("null");
        exampleController.home();
        assertEquals(Arrays.asList(Arrays.asList("open home", "1")), waitForPoints(jdbcTemplate, "null", 1));
    }

    @Test
    public void queryByDayAndRangeReturnsTheLineInOrder() throws Exception {
        String line = "visitor-" + UUID.randomUUID();
        for (int i = 0; i < 12; i++) {
            get(port, "/visit?line=" + line);
        }
        waitForPoints(jdbcTemplate, line, 12);
        Date now = new Date();

        // The day query and a window from one minute before now to one minute after must both
        // return all twelve points.
        assertLineOfTwelve(line, flowQuery.queryBaseFlowInfo(line, now));
        assertLineOfTwelve(line, flowQuery.queryBaseFlowInfo(line, new Date(now.getTime() - MINUTE), new Date(now.getTime() + MINUTE)));

        // The window runs from now minus 120000 ms to now minus 60000 ms, before the visits just
        // made, so the result keeps the line marker but has no points and null first, last and
        // time fields.
        BaseFlowInfo before = flowQuery.queryBaseFlowInfo(line, new Date(now.getTime() - 2 * MINUTE), new Date(now.getTime() - MINUTE));
        assertEquals(line, before.getUniqueMarker());
        assertTrue(before.getAllPointInfo().isEmpty());
        assertNull(before.getFirstPointInfo());
        assertNull(before.getLastPointInfo());
        assertNull(before.getCreatetime());
        assertNull(before.getEndTime());
    }

    @Test
    public void failedBatchDoesNotStopLaterBatches() throws Exception {
        // 线标识长于 unique_marker_of_line 列的 255 个字符, 这一批写入失败
        get(port, "/visit?line=" + StringUtils.repeat('x', 256));
        // Waits so the failing batch is tried before the next visit is recorded, which keeps the
        // second point out of that batch; the assertion then shows that writing went on.
        Thread.sleep(3000);
        String line = "visitor-" + UUID.randomUUID();
        get(port, "/visit?line=" + line);
        assertEquals(Arrays.asList(Arrays.asList("visit", "1")), waitForPoints(jdbcTemplate, line, 1));
    }

    private static void assertLineOfTwelve(String line, BaseFlowInfo info) {
        assertEquals(line, info.getUniqueMarker());
        List<String> markers = new ArrayList<>();
        for (Object point : info.getAllPointInfo()) {
            markers.add(((SimplePointInfo) point).getUniqueMarker());
        }
        // The order is numeric, so "10" must come after "9" and not after "1".
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), markers);
        assertEquals("1", ((SimplePointInfo) info.getFirstPointInfo()).getUniqueMarker());
        assertEquals("12", ((SimplePointInfo) info.getLastPointInfo()).getUniqueMarker());
        assertEquals(line, info.getLastPointInfo().uniqueMarkerOfLine());
    }
}
