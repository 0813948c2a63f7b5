/*
 * Treats a null Boolean as false; non-null values pass through unchanged.
 */
package com.weldaza.fma.core.functional

fun Boolean?.orFalse(): Boolean = this ?: false
