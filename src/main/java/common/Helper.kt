/*
 * Declares Helper, a class with no members, state or behavior.
 */
package common

class Helper
