/*
 * Exposes one shared Guid constant to any class implementing this interface.
 */
package app.errors;

public interface GuidConstants {

    Guid identifier = new Guid("8a885d04-1ceb-11c9-9fe8-08002b104860");
}
