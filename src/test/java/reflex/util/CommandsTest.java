/*
 * Types "/reflex" on the TestServer console and as joined players, then waits for the printed
 * replies, since each command runs on a task. The tests cover the console's failure, a player who
 * gives no subcommand or an unknown one, and a registered subcommand's permission and argument
 * checks. They also cover case-insensitive subcommand names, a subcommand that throws, and
 * KickCommand built on its own. Subcommands are added through the CommandDispatcher that executor
 * returns.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

/** The plug-in's command "/reflex", typed on the stand-in server's console and as joined players. */
class CommandsTest {

    /** Waits (the command runs on a task) for a printed line that matches. */
    private static String await(TestServer server, Predicate<String> match) throws InterruptedException {
        // Each round scans all of the output, not just new lines, for up to 100 × 20 ms (about 2
        // s). A matching line printed before the command also counts.
        for (int i = 0; i < 100; i++) {
            for (String line : server.output()) {
                if (match.test(line)) {
                    return line;
                }
            }
            Thread.sleep(20);
        }
        // Returns null once the wait runs out; callers assert on the result.
        return null;
    }

    private static CommandDispatcher executor(TestServer server) {
        // The executor registered for "reflex" is the CommandDispatcher, and register adds
        // subcommands to it.
        return (CommandDispatcher) server.plugin().getCommand("reflex").getExecutor();
    }

    @Test
    void consoleStopsAtTheHiddenLocaleSetting() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Only output after this index is checked, so nothing printed during startup counts.
            int from = server.output().size();
            server.run("/reflex");
            // Reflex.getLanguage(console) reads the locale under LanguageDataCache's hidden key: the task fails, twice
            assertTrue(await(server, l -> l.contains("generated an exception")) != null);
            // No reply reaches the console sender.
            assertTrue(server.output().subList(from, server.output().size()).stream().noneMatch(l -> l.startsWith("[console]")));
        }
    }

    @Test
    void playerWithoutASubcommandGetsTheUnknownTextAndTheSubcommandsItMayUse() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Alice is op and Bob is not; only Alice is then shown the subcommand lines.
            server.run("op Alice");
            server.run("join Alice");
            server.run("join Bob");
            server.run("as Alice /reflex");
            // prefix (brackets and title) + cmdUnknownSubcmd, all hidden defaults of LanguageData; KickCommand's name and description are hidden
            assertEquals("[to Alice] nullnullnullnull", await(server, l -> l.startsWith("[to Alice] null")));
            assertEquals("[to Alice] /reflex null - null", await(server, l -> l.startsWith("[to Alice] /")));
            // Bob's unknown first word gets the same reply, but no subcommand lines follow it.
            server.run("as Bob /reflex Bob hello");
            assertEquals("[to Bob] nullnullnullnull", await(server, l -> l.startsWith("[to Bob] null")));
            // The 200 ms wait gives any subcommand list time to arrive before the test asserts
            // that none did.
            Thread.sleep(200);
            assertTrue(server.output().stream().noneMatch(l -> l.startsWith("[to Bob] /")));
        }
    }

    @Test
    void aSubcommandIsCheckedForPermissionAndArgumentsAndRunsOnATask() throws Exception {
        try (TestServer server = TestServer.start()) {
            String[] ran = new String[1];
            // a subcommand of the test's own, since the one the code holds has a hidden name
            executor(server).register(new BaseCommand("probe", "Probe") {
                @Override
                protected void describeArguments(CommandSender sender, CommandContext context) {
                    // The index counts positions after the subcommand name. The trailing STRING
                    // argument takes the rest of the line, so "two words" reaches execute whole.
                    context.addArgument("target", 0, ArgType.PLAYER);
                    context.addArgument("text", 1, ArgType.STRING);
                }

                @Override
                protected void execute(CommandSender sender, CommandArgs args) {
                    // ran is a one-slot array so the anonymous class can write to it; the test
                    // polls it until the task has run.
                    ran[0] = args.getPlayer(0).getName() + ":" + args.getText(1);
                }

                @Override
                protected void execute(CommandSender sender, ArgList args) {
                }
            });
            server.run("op Alice");
            server.run("join Alice");
            server.run("join Bob");
            // Bob is not op and gets only the refusal text, with no usage line.
            server.run("as Bob /reflex probe Alice hi");
            assertEquals("[to Bob] nullnullnullnull", await(server, l -> l.startsWith("[to Bob] null")));
            server.run("as Alice /reflex probe Nobody hi");
            // Nobody is not an online player, so Alice gets the error followed by usage built from
            // the argument names: /reflex probe <target> <text>.
            assertEquals("[to Alice] nullnullnullnull /reflex probe <target> <text>", await(server, l -> l.startsWith("[to Alice] null")));
            // PROBE in capitals still finds the subcommand registered as probe, and the task sets
            // ran to Bob:two words.
            server.run("as Alice /reflex PROBE Bob two words");
            for (int i = 0; i < 100 && ran[0] == null; i++) {
                Thread.sleep(20);
            }
            assertEquals("Bob:two words", ran[0]);
        }
    }

    @Test
    void aFailingSubcommandTellsTheSender() throws Exception {
        try (TestServer server = TestServer.start()) {
            // ConsumerCommand wraps a lambda as a subcommand; this one always throws, so the test
            // reaches the failure path.
            executor(server).register(new ConsumerCommand(executor(server), "fail", "Fails", (sender, args) -> {
                throw new IllegalStateException("failed with " + args);
            }));
            server.run("op Alice");
            server.run("join Alice");
            server.run("as Alice /reflex fail a b");
            // CommandTask: prefix + its hidden text to the sender, its other hidden text + the arguments on the console
            assertEquals("[to Alice] nullnullnullnull", await(server, l -> l.startsWith("[to Alice] null")));
            // The console line ends with the subcommand name and its arguments run together: fail,
            // then a and b as ab.
            assertTrue(await(server, l -> l.equals("nullfailab")) != null);
        }
    }

    @Test
    void kickCommandStopsAtItsHiddenEntries() throws Exception {
        try (TestServer server = TestServer.start()) {
            server.run("join Alice");
            // KickCommand is built directly here, outside the dispatcher.
            KickCommand command = new KickCommand();
            assertNull(command.getName());
            CommandSender alice = Bukkit.getPlayer("Alice");
            // describeArguments: the description's token (strings[1]) is hidden
            assertThrows(NullPointerException.class, () -> command.describeArguments(alice, new CommandContext()));
            // execute: the broadcast option's key (strings[5]) is hidden
            assertThrows(NullPointerException.class, () -> command.execute(alice, new CommandContext() {
                {
                    // This context declares a player argument and a text argument, and parse turns
                    // {"Alice", "bye"} into the arguments that execute receives.
                    addArgument("player", 0, ArgType.PLAYER);
                    addArgument("text", 1, ArgType.STRING);
                }
            }.parse(new String[] {"Alice", "bye"})));
            // The exception comes before any kick, so Alice is still online at this point.
            assertFalse(server.output().stream().anyMatch(l -> l.contains("was kicked")));
            // what it would do next: PlayerData.applyText kicks the player with the text
            PlayerData.of(Bukkit.getPlayer("Alice")).applyText("bye");
            // applyText kicks Alice with the text as the reason, after which getPlayer no longer
            // finds her.
            assertTrue(server.output().contains("[server] Alice was kicked: bye"));
            assertNull(Bukkit.getPlayer("Alice"));
        }
    }
}
