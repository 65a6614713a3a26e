package com.instabug.library.visualusersteps;

import java.util.Map;

/**
 * Applies the repro modes map (product key to mode number) to a product's repro settings.
 */
public interface ReproRuntimeConfigurationsHandler {
    /**
     * Values are typed Object here, while ReproConfigurations keeps Integer values.
     */
    void handle(Map<Integer, Object> modesMap);
}
