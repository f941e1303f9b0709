/*
 * Empty model; Gson serializes an instance as an empty JSON object.
 */
package alsatec.com.mylibrary.collection.model;

public class BasicAction {
}
