/*
 * Parses one comma-separated record into five whole numbers and two strings. Spaces are stripped
 * from every field before use, and the category is also lower-cased. If the record has fewer than
 * eight fields, or any of its first six fields is not a whole number, all numbers stay 0 and both
 * strings are empty.
 */
package com.aldadex.wallpaper;

public class AdCandidate {

    long id;    //0
    long sequence; //1
    long timestamp; //2
    long priority; //3
    long score; //5

    long count; //4

    String category; //6
    String url; //7


    public AdCandidate(String data) {

        String[] values = data.split(",");

        // Indices 0 to 7 must exist. String.split drops trailing empty strings, so
        // "1,2,3,4,5,6,news," yields seven values and takes the zeroed branch.
        if (values.length > 7) {

            // Fields 0–5 are parsed as numbers below, so each must pass isNumeric.
            if (isNumeric(values[0].replace(" ", "")) && isNumeric(values[1].replace(" ", "")) && isNumeric(values[2].replace(" ", "")) && isNumeric(values[3].replace(" ", "")) && isNumeric(values[4].replace(" ", "")) && isNumeric(values[5].replace(" ", ""))) {

                id = Long.parseLong(values[0].replace(" ", ""));
                sequence = Long.parseLong(values[1].replace(" ", ""));
                timestamp = Long.parseLong(values[2].replace(" ", ""));
                priority = Long.parseLong(values[3].replace(" ", ""));
                count = Long.parseLong(values[4].replace(" ", ""));

                // On a parsed record, count is raised to at least 1, so "0" or "-3" becomes 1.
                // Only the failed branches leave count at 0.
                if(count<1) count=1;

                score = Long.parseLong(values[5].replace(" ", ""));
                category = values[6].replace(" ", "").toLowerCase();
                url = values[7].replace(" ", "");
            } else {
                id = 0;
                sequence = 0;
                timestamp = 0;
                priority = 0;
                count = 0;
                score = 0;
                category = "";
                url = "";
            }
        } else {
            id = 0;
            sequence = 0;
            timestamp = 0;
            priority = 0;
            count = 0;
            score = 0;
            category = "";
            url = "";
        }
    }

    /**
     * Tests by trial parsing. It accepts an optional leading sign, and rejects decimals, empty
     * strings and values outside the long range.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

}
