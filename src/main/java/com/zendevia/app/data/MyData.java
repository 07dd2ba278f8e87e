package com.zendevia.app.data;

/**
 * The element type of UserFileActivity's getList.
 */
public class MyData {
}
