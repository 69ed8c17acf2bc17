/*
 * Builds a map of line information from the file strecken.dat in a given directory, read one text
 * line at a time. Lines containing a TYP= token become type 1 entries and lines containing an STR=
 * token become type 0 entries, with TYP checked first. Each type 0 line is followed by a line of
 * whitespace-separated neighbor ids. These ids are linked only when they name an entry already
 * read from an earlier line. Entries are stored by their getId value, so a repeated id replaces
 * the earlier entry.
 */
package cymenia.parser.railsys7.infrastructure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cymenia.parser.railsys7.project.LineInformation;

public class LineInformationReader
{
    /**
     * Reads the line information.
     *
     * @param path Path of the directory where the files are stored.
     * @return Returns a map of LineInformation classes.
     */
    public static Map<String, LineInformation> read(final Path path)
    {
        // On an IOException, the entries read up to that point are still returned, so the map may
        // be partial or empty.
        Map<String, LineInformation> map = new HashMap<String, LineInformation>();
        try (InputStream in =
                     Files.newInputStream(path.resolve("strecken.dat"));
             BufferedReader bin = new BufferedReader(new InputStreamReader(in)))
        {
            String line = null;
            while ((line = bin.readLine()) != null)
            {
                LineInformation lineInfo = processLine(line);
                if(lineInfo != null)
                {
                    // a local line is followed by a line listing its neighbors
                    if(lineInfo.getType() == 0)
                    {
                        line = bin.readLine();
                        String[] neighbors = line.split("\\s+");
                        for(String neighbor : neighbors)
                        {
                            // Neighbors are resolved only against entries already in the map, so a
                            // neighbor defined later in the file is silently skipped.
                            if(map.containsKey(neighbor))
                            {
                                lineInfo.addNeighbor(map.get(neighbor));
                            }
                        }
                    }
                    map.put(lineInfo.getId(), lineInfo);
                }
            }
        }
        catch (IOException ioException)
        {
            System.err.println(ioException);
        }
        return map;
    }

    /**
     * Returns null for lines matching neither pattern, which read skips; a line containing both
     * tokens becomes type 1.
     */
    private static LineInformation processLine(String line)
    {
        LineInformation lineInfo = null;
        Matcher matcher = null;
        if((matcher = globalPattern.matcher(line)).find())
        {
            lineInfo = new LineInformation(matcher.group(1), 1);
        }
        else if((matcher = localPattern.matcher(line)).find())
        {
            lineInfo = new LineInformation(matcher.group(1), 0);
        }
        return lineInfo;
    }

    /**
     * The value must be followed by whitespace, so a token ending the line without trailing
     * whitespace does not match.
     */
    private static final Pattern globalPattern =
            Pattern.compile("TYP=([^\\s]+)\\s+");

    private static final Pattern localPattern =
            Pattern.compile("STR=([^\\s]+)\\s+");
}
