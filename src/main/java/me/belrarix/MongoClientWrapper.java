/*
 * Wraps a MongoDB client behind a chainable API. One of the connect methods sets the client field,
 * useDatabase then picks the database held in the second field, and every collection operation
 * goes through getCollection, which refuses to run until both are set. Driver failures are
 * rethrown as RuntimeException, and bad arguments or state as IllegalArgumentException or
 * IllegalStateException. Message text and logger names come from a string table built once in the
 * static initializer. The class is AutoCloseable, so it can sit in try-with-resources.
 */
package me.belrarix;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bson.Document;

public class MongoClientWrapper implements AutoCloseable {

    /**
     * Standard MongoDB server port, used only by connectLocalAuthenticated.
     */
    private static final int DEFAULT_PORT = 27017;

    /**
     * Null until a connect method succeeds; isConnected and every guard test only this field.
     */
    private MongoClient client;
    /**
     * Set by useDatabase; getDatabase and getCollection both require it.
     */
    private MongoDatabase database;

    /**
     * Turns off two java.util.logging loggers named in the string table and returns this, so it
     * can be chained before a connect call.
     */
    public MongoClientWrapper silenceLoggers() {
        Logger.getLogger(strings[12]).setLevel(Level.OFF);
        Logger.getLogger(strings[9]).setLevel(Level.OFF);
        return this;
    }

    public MongoClientWrapper connectLocal() {
        try {
            // The no-argument constructor targets the driver's default local server.
            client = new MongoClient();
            return this;
        } catch (Exception ex) {
            throw new RuntimeException(strings[15], ex);
        }
    }

    public MongoClientWrapper connectLocalAuthenticated(String userName, String dbName, char[] pass) {
        try {
            // Delegates with a host from the string table and DEFAULT_PORT, so the validation and
            // clearing of pass below apply here too; any failure, including an
            // IllegalArgumentException from validation, is rewrapped as RuntimeException.
            return connectAuthenticated(strings[23], DEFAULT_PORT, userName, dbName, pass);
        } catch (Exception ex) {
            throw new RuntimeException(strings[25], ex);
        }
    }

    public MongoClientWrapper connectUri(String mongoUri) {
        // Blank input such as "  " is rejected before the driver parses anything; parse or connect
        // failures are wrapped with the URI inside the message.
        if (mongoUri == null || mongoUri.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[17]);
        }
        try {
            client = new MongoClient(new MongoClientURI(mongoUri));
            return this;
        } catch (Exception ex) {
            throw new RuntimeException(strings[27] + mongoUri + strings[13], ex);
        }
    }

    public MongoClientWrapper connectAuthenticated(String hostName, int port, String userName, String dbName, char[] pass) {
        if (hostName == null || hostName.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[22]);
        }
        if (userName == null || userName.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[19]);
        }
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[26]);
        }
        if (pass == null || pass.length == 0) {
            throw new IllegalArgumentException(strings[11]);
        }
        // Accepts the TCP range 1 to 65535: port 0 or 70000 is rejected, 65535 passes.
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException(strings[24] + port);
        }
        try {
            MongoCredential credential = MongoCredential.createCredential(userName, dbName, pass);
            // Zeroes the caller's array in place once the credential exists, so the caller cannot
            // reuse it afterwards; if createCredential throws, the array is left as it was.
            for (int i = 0; i < pass.length; i++) {
                pass[i] = 0;
            }
            // The credential list holds exactly one entry, with dbName as its authentication
            // database.
            client = new MongoClient(new ServerAddress(hostName, port), Collections.singletonList(credential));
            return this;
        } catch (Exception ex) {
            throw new RuntimeException(strings[8], ex);
        }
    }

    public MongoClientWrapper connectHostPort(String hostName, int port) {
        if (hostName == null || hostName.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[22]);
        }
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException(strings[16] + port);
        }
        try {
            client = new MongoClient(hostName, port);
            return this;
        } catch (Exception ex) {
            // The message is built by String.format from a pattern in the table, filled with
            // hostName and port.
            throw new RuntimeException(String.format(strings[14], hostName, port));
        }
    }

    public MongoClientWrapper useDatabase(String dbName) {
        ensureConnected();
        // Requires a connection first; the name is passed through Preconditions.checkNotNull with
        // a table message before the driver looks it up.
        database = client.getDatabase(Preconditions.checkNotNull(dbName, strings[6]));
        return this;
    }

    public MongoDatabase getDatabase() {
        ensureDatabase();
        return database;
    }

    /**
     * Throws IllegalStateException when no client exists, so false means connected but with no
     * database chosen.
     */
    public boolean hasDatabase() {
        ensureConnected();
        return database != null;
    }

    public boolean isConnected() {
        return client != null;
    }

    private void ensureDatabase() {
        ensureConnected();
        // hasDatabase repeats the connection check, so an unconnected wrapper fails with the
        // connection message, not the database one.
        if (!hasDatabase()) {
            throw new IllegalStateException(strings[7]);
        }
    }

    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(strings[4]);
        }
    }

    /**
     * {@inheritDoc}<br/>
     * Safe implementation.
     *
     * If there is no opened connection to MongoDB, calling this method has no effect.
     */
    @Override
    public void close() {
        if (!isConnected()) {
            return;
        }
        // Any exception from the driver's close is swallowed, so close itself never throws.
        try {
            client.close();
        } catch (Exception ex) {
            // ignore
        }
    }

    public MongoCollection<Document> getCollection(String collection) {
        ensureDatabase();
        return database.getCollection(Preconditions.checkNotNull(collection, strings[5]));
    }

    public FindIterable<Document> findDocuments(String collection, String field, Object value) {
        // Builds an equality filter from the single pair field to value; value is placed in the
        // filter as given, null included.
        return getCollection(collection)
                .find(new Document(Preconditions.checkNotNull(field, strings[2]), value));
    }

    /**
     * Retrieves the search result of this method as a Document.
     *
     * @param collection MongoDB collection name
     * @param field field name
     * @param value field value
     * @return the search result document, or null if not found
     */
    public Document findOne(String collection, String field, Object value) {
        // first() takes the first match in the order the server returns the cursor.
        return findDocuments(collection, field, value).first();
    }

    public void insert(String collection, Document document) {
        getCollection(collection).insertOne(Preconditions.checkNotNull(document, strings[1]));
    }

    public void insertMany(String collection, List<Document> documents) {
        Preconditions.checkNotNull(documents, strings[0]);
        // An empty list is rejected before the collection is looked up; a list of one goes through
        // insertOne and longer lists through insertMany.
        if (documents.isEmpty()) {
            throw new IllegalArgumentException(strings[21]);
        }
        MongoCollection<Document> coll = getCollection(collection);
        if (documents.size() == 1) {
            coll.insertOne(documents.get(0));
        } else {
            coll.insertMany(documents);
        }
    }

    public Document updateOne(String collection, String field, Object value, Document updateBy) {
        Preconditions.checkNotNull(field, strings[10]);
        Preconditions.checkNotNull(updateBy, strings[20]);
        MongoCollection<Document> coll = getCollection(collection);
        // Fetches the first match and then uses that whole document as the update filter, so the
        // update targets documents equal to it field by field; the value returned is the document
        // as read before the update.
        Document document = coll.find(new Document(field, value)).first();
        Preconditions.checkNotNull(document, strings[18], field, value);
        // updateBy is nested under one key taken from the string table rather than sent as given.
        coll.updateOne(document, new Document(strings[28], updateBy));
        return document;
    }

    public long deleteOne(String collection, String field, Object value) {
        Preconditions.checkNotNull(field, strings[3]);
        // Returns the driver's deleted count: 0 when nothing matched and at most 1, since
        // deleteOne removes a single document.
        return getCollection(collection).deleteOne(new Document(field, value)).getDeletedCount();
    }

    public long countDocuments(String collection) {
        // Counts every document in the collection, with no filter.
        return getCollection(collection).countDocuments();
    }

    /**
     * Filled once by the static initializer; the slot order must match the indexes used throughout
     * the methods above.
     */
    private static final String[] strings;

    // Decodes the string table used for messages and logger names.
    static {
        // Splits the data into parts, where each part after the first is preceded by a char giving
        // its length; every char of a part is XORed with key ^ mask, the mask cycling through
        // seven constants by position, and each result is interned into the next slot.
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0018';
        int key = 11;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            if (data.isEmpty()) break;
            String part = data.substring(++index, index + partLength);
            char[] chars = part.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            // When the first data string runs out, the loop resets for a second string with its
            // own first length and key; reaching the end of that one stops the loop.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '&';
            index = -1;
            key = 33;
            secondPart = true;
        }
        // The final field is assigned only once the whole table has been filled.
        strings = decoded;
    }
}
