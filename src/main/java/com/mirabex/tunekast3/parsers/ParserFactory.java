/*
 * Declares no members, so it carries no state and no behaviour.
 */
package com.mirabex.tunekast3.parsers;

public class ParserFactory {
}
