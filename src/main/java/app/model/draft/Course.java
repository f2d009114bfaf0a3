package app.model.draft;

/**
 * One course of a unit with its word count and how many of its words have been practised.
 */
public class Course {

    public int bookNumber;
    public int unitNumber;
    public String unitName;
    public int courseNumber;
    public String courseName;
    public int wordCount;
    public int practicedCount;
}
