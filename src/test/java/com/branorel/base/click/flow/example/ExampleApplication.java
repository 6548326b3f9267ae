/*
 * Boots a Spring Boot application that the tests start on a random port as the click-flow host.
 */
package com.branorel.base.click.flow.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例宿主应用: click-flow 作为自动配置被加载
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
