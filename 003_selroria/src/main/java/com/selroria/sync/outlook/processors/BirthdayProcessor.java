/*
 * Handles the "Birthday" contact property as a date value.
 */
package com.selroria.sync.outlook.processors;

public class BirthdayProcessor extends AbstractDateItemProcessor {
public BirthdayProcessor() {
    super("Birthday");
}
}
