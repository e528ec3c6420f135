package logging;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
// for caching and comparing
public class LogRecord {
    private final Logger logger;
    private Level2 level;
    private String message;
    private final long timestamp;

    /**
     * Instantiates a new Log record.
     *
     * @param logger   the logger
     * @param level     the level
     * @param message   the message
     * @param timestamp the timestamp
     */
    @ConstructorProperties({"logger", "level", "message", "timestamp"})
    public LogRecord(final Logger logger, final Level2 level, final String message, final long timestamp) {
        this.logger = logger;
        this.level = level;
        this.message = message;
        this.timestamp = timestamp;
    }
}
