/*
 * Uses the current request's line parameter as the line marker, and the string "null" when no
 * request is bound.
 */
package com.branorel.base.click.flow.example;

import com.branorel.base.click.flow.conf.RequertSwap;
import com.branorel.base.click.flow.line.LineUniqueMarkerGenerator;

/**
 * 示例: 以请求参数 line 作为线标识
 */
public class ParamLineUniqueMarkerGenerator implements LineUniqueMarkerGenerator<String> {

    @Override
    public String getUniqueMarker() {
        return RequertSwap.getRequest().map(request -> request.getParameter("line")).orElse("null");
    }

    @Override
    public String toStrings() {
        // Returns the same value as getUniqueMarker.
        return getUniqueMarker();
    }
}
