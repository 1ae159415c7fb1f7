/*
 * Declares a final class with no members or behavior.
 */
package com.cyvotia.app624883.orm;

public final class DaoManager {
}
