/*
 * Handles the "Anniversary" contact property as a date value.
 */
package com.selroria.sync.outlook.processors;

public class AnniversaryProcessor extends AbstractDateItemProcessor {
public AnniversaryProcessor() {
    super("Anniversary");
}
}
