/*
 * Runs the HeatMap plugin end to end through Bukkit.main. run swaps System.in and System.out,
 * types the given console lines and returns what was printed, and the temp folder serves as the
 * server root. Move lines set where a player stands and raise chunk heat; config writes config.yml
 * before a run, and file points into the plugin's data folder. Chunks follow floor(x) >> 4, so x
 * 20, 40 and 60 fall in chunks 1, 2 and 3, and z 5 or 15 falls in chunk 0.
 */
package com.dravinia.heatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the plugin on the stand-in server and types console lines, as a user does. */
class HeatMapTest {
    // Steve enters chunk [2, 0] twice and [1, 0] once; a HashMap lists [1, 0] first.
    private static final String MOVES =
        "move Steve world 40 64 5\nmove Steve world 20 64 5\nmove Steve world 40 64 5\n";
    /**
     * Shared start of each expected top listing, cut before the first heat so that tests can
     * append 2 or 4.
     */
    private static final String TOP = "[Steve] === Top 2 Heated Chunks ===\n[Steve] #1 world [2, 0] Heat: ";

    /**
     * JUnit gives each test a fresh folder, so heat never carries over between tests, while
     * several runs within one test share it.
     */
    @TempDir
    Path server;

    private String run(String console) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(console.getBytes()));
        System.setOut(new PrintStream(printed));
        try {
            // Returns once input runs out or a stop line arrives, and onDisable runs in both
            // cases.
            Bukkit.main(new String[] {server.toString()});
        } finally {
            // Restored in finally, so a failing run cannot leave later tests reading from or
            // printing to the swapped streams.
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    private Path file(String name) {
        // Must match the plugins/<name> folder that Bukkit.main builds from the name in
        // plugin.yml.
        return server.resolve("plugins/HeatMap/" + name);
    }

    private void config(String yaml) throws Exception {
        Files.createDirectories(file(""));
        // JavaPlugin.saveDefaultConfig leaves an existing config.yml in place, so the values
        // written here are the ones the plugin reads.
        Files.writeString(file("config.yml"), yaml);
    }

    @Test
    void topListsHottestChunksFirst() throws Exception {
        // The move to x 45, z 15 stays in chunk [2, 0] and its heat stays 2, so a move within one
        // chunk adds nothing; top 1 keeps only the hottest chunk.
        assertEquals(TOP + "2\n[Steve] #2 world [1, 0] Heat: 1\n"
            + "[Steve] === Top 1 Heated Chunks ===\n[Steve] #1 world [2, 0] Heat: 2\n",
            run(MOVES + "move Steve world 45 90 15\nas Steve heatmap top\nas Steve heatmap top 1\n"));
    }

    @Test
    void chunkShowsHeatWithParticlesUpToTheCap() throws Exception {
        config("display:\n  particle-count: 2\n");
        String chunk = "[Steve] === Chunk Heat ===\n[Steve] World: world\n[Steve] Chunk: [1, 0]\n[Steve] Heat: ";
        String particle = "1 WITCH particle at world\n";
        // Heat 1 gives one particle line. Two more rounds of 40 then 20 bring [1, 0] to heat 3,
        // which prints two lines, the particle-count cap. Coordinates are stripped, so only count,
        // type and world are compared.
        assertEquals(chunk + "1\n" + particle + chunk + "3\n" + particle + particle,
            run("move Steve world 20 64 5\nas Steve heatmap chunk\n"
                + "move Steve world 40 64 5\nmove Steve world 20 64 5\n".repeat(2)
                + "as Steve heatmap chunk\n").replaceAll(" \\(.*\\)", ""));
    }

    @Test
    void exportWritesEveryChunkHottestFirst() throws Exception {
        config("export:\n  filename: heat.csv\n");
        assertEquals("[Steve] Exported to " + file("heat.csv") + "\n", run(MOVES + "as Steve heatmap export\n"));
        assertEquals("world,chunkX,chunkZ,heat\nworld,2,0,2\nworld,1,0,1\n", Files.readString(file("heat.csv")));
    }

    @Test
    void heatIsSavedOnStopAndLoadedOnStart() throws Exception {
        // The first run has no stop line, so it ends when input runs out; the second run, in the
        // same folder, lists the saved heat without any moves.
        run(MOVES + "stop\n");
        assertTrue(Files.readString(file("heatmap_data.yml")).contains("world,2,0: 2"));
        assertEquals(TOP + "2\n[Steve] #2 world [1, 0] Heat: 1\n", run("as Steve heatmap top\n"));
    }

    @Test
    void commandRefusesConsoleEmptyHeatBadCountsAndUnknownSubCommands() throws Exception {
        String usage = "[Steve] === HeatMap ===\n[Steve] /heatmap top [count] - Top heated chunks\n"
            + "[Steve] /heatmap chunk - Current chunk heat\n[Steve] /heatmap export - Export to CSV\n";
        // The bare heatmap line is typed at the console. Steve has never moved, so he has no heat
        // yet. A missing sub-command and an unknown one both print the usage.
        assertEquals("[CONSOLE] Only players can use this command.\n[Steve] No heat data available.\n"
            + "[Steve] Count must be at least 1.\n[Steve] Invalid number: x\n" + usage + usage,
            run("heatmap top\nas Steve heatmap top\nas Steve heatmap top 0\nas Steve heatmap top x\n"
                + "as Steve heatmap\nas Steve heatmap fly\n"));
    }

    @Test
    void coldestChunkIsDroppedPastMaxChunks() throws Exception {
        // [2, 0] gets heat 3, [1, 0] 1 and [3, 0] 2; then max-chunks is lowered to 2.
        run(MOVES + "move Steve world 60 64 5\nmove Steve world 40 64 5\nmove Steve world 60 64 5\n");
        config("tracking:\n  max-chunks: 2\n");
        // This move brings [2, 0] to heat 4, and [1, 0], the coldest at 1, no longer appears.
        assertEquals(TOP + "4\n[Steve] #2 world [3, 0] Heat: 2\n",
            run("move Steve world 40 64 5\nas Steve heatmap top\n"));
    }
}
