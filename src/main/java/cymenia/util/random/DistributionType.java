/*
 * Lists the two delay distributions that DistributionDefinition can sample.
 */
package cymenia.util.random;

public enum DistributionType {
	EXPONENTIAL, WEIBULL
}
