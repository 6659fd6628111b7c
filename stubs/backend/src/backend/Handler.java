// Part of the stand-in for the app's servers: one route's work.
package backend;

@FunctionalInterface
public interface Handler {
    Reply handle(Req req) throws Exception;
}
