/*
 * Wraps a client id string; equality is by reference, not value.
 */
package model

class ClientId(val value: String)
