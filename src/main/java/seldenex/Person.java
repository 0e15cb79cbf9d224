/*
 * One person of the PEOPLE table: ID, first name, last name, age and notes. Dialog_new_person
 * builds it with ID 0, and Main_frame sets the ID that the database generated.
 */
package seldenex;

public class Person {

    private int id;
    private final String name;
    private final String surname;
    private final int age;
    private String notes;

    public Person(int id, String name, String surname, int age, String notes) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.age = age;
        this.notes = notes;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public int getAge() {
        return age;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
