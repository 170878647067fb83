// Stand-in for the framework type javax.servlet.ServletOutputStream: collects the bytes of a response body.
package javax.servlet;

public class ServletOutputStream extends java.io.ByteArrayOutputStream {}
