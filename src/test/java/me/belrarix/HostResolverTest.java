/*
 * Checks that HostResolver.resolve returns the text of the first IPv4 address for a host name or
 * literal, and that it throws when there is none.
 */
package me.belrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class HostResolverTest {
    @Test
    void resolvesToTheFirstIpv4Address() {
        assertEquals("127.0.0.1", HostResolver.resolve("localhost"));
        assertEquals("127.0.0.1", HostResolver.resolve("127.0.0.1"));
    }

    @Test
    void failsWhereThereIsNoIpv4Address() {
        // ::1 is an IPv6 literal and has no IPv4 address.
        assertThrows(RuntimeException.class, () -> HostResolver.resolve("::1"));
    }
}
