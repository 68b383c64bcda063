/*
 * Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph API reply (its callers
 * only ask whether there is one).
 */
package com.facebook;

public class FacebookRequestError {
}
