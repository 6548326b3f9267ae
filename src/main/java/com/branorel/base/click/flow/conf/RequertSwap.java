/*
 * Servlet filter that keeps the current request in a thread-local while the rest of the chain
 * runs, so code on the same thread can fetch it through getRequest.
 */
package com.branorel.base.click.flow.conf;

import java.io.IOException;
import java.util.Optional;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class RequertSwap implements Filter {

    private static final ThreadLocal<ServletRequest> requestThreadLocal = new ThreadLocal<>();

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        try {
            requestThreadLocal.set(request);
            chain.doFilter(request,response);
        } finally {
            // Cleared in finally so a pooled thread never carries a stale request into its next
            // task.
            requestThreadLocal.remove();
        }
    }

    public static Optional<ServletRequest> getRequest(){
        return Optional.ofNullable(requestThreadLocal.get());
    }
}
