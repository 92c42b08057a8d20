// Stand-in for the Facebook SDK's HttpMethod (outside code not available here): the Graph
// request method. Only GET is used.
package com.facebook;

public enum HttpMethod {
    GET
}
