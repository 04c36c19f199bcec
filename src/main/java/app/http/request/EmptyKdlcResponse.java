/*
 * Adds nothing to HttpResponse2 and keeps the same fields under another name.
 */
package app.http.request;

public class EmptyKdlcResponse extends HttpResponse2 {}
