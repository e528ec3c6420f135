/*
 * Contract for objects saved as BSON documents under a key.
 */
package me.belrarix;

import org.bson.Document;

public interface MongoStorable {

    void write(MongoClientWrapper client, Object primaryKey);

    Document toDocument();
    Document getDocument();
}
