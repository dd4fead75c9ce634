package com.jalnovia.acsdk.model;

import java.io.Serializable;

/** Base of the SDK's models that travel in intents. */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
