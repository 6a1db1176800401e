/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.privavan.taokeba.bean;

public class TestEvent {
}
