package com.fennolix.data.model;

import java.io.Serializable;

/**
 * Base of the data models. Serializable, so a FeedItem can travel in an Intent.
 */
public class BaseData implements Serializable {
}
