/*
 * Declares a public class with no fields, constructors or methods.
 */
package cymenia.parser.railsys7.project;

public class RailSysProject {

}
