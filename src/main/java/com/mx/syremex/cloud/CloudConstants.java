/*
 * Final class with an empty body, so it declares no constants or other members.
 */
package com.mx.syremex.cloud;

public final class CloudConstants {
}
