/*
 * Offers three annotated handlers that record flow points and two query endpoints that return a
 * line's points as BaseFlowInfo. /home and /buy leave the line to the default generator, while
 * /visit takes it from its line request parameter.
 */
package com.branorel.base.click.flow.example;

import com.branorel.base.click.flow.anno.FlowPoint;
import com.branorel.base.click.flow.line.BaseFlowInfo;
import com.branorel.base.click.flow.query.FlowQuery;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例: 带 @FlowPoint 的处理方法记录流量点, 查询方法读回一条线上的点
 */
@RestController
public class ExampleController {

    @Autowired
    FlowQuery flowQuery;

    @FlowPoint("open home")
    @GetMapping("/home")
    public String home() {
        return "home";
    }

    @FlowPoint(value = "buy", describe = "buy a book")
    @GetMapping("/buy")
    public String buy() {
        return "bought";
    }

    @FlowPoint(value = "visit", lineUniqueMarkerGenerator = ParamLineUniqueMarkerGenerator.class)
    @GetMapping("/visit")
    public String visit(@RequestParam String line) {
        return "visited " + line;
    }

    /**
     * The day parameter is parsed from yyyy-MM-dd, so its time part is midnight.
     */
    @GetMapping("/flow/day")
    public BaseFlowInfo day(@RequestParam String line,
                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") Date day) {
        return flowQuery.queryBaseFlowInfo(line, day);
    }

    /**
     * Both bounds are parsed to the second from yyyy-MM-dd HH:mm:ss and passed unchanged to
     * FlowQuery.
     */
    @GetMapping("/flow/range")
    public BaseFlowInfo range(@RequestParam String line,
                              @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date start,
                              @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date end) {
        return flowQuery.queryBaseFlowInfo(line, start, end);
    }
}
