/*
 * Declares a public service interface with no members of its own.
 */
package kd.scm.bid.mservice;

public interface BidBackBidUpdateService {
}
