/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.config.util;

import java.io.Serializable;

public class Payload implements Serializable {
}
