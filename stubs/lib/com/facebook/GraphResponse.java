// Stand-in for the Facebook SDK's GraphResponse (com.facebook.GraphResponse), handed to a Graph
// request's callback. The SDK is not served here; the stand-in response carries nothing more.
package com.facebook;

public final class GraphResponse {
}
