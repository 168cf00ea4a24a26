/*
 * Entry point that only prints a pointer to the readme file.
 */
package test;

public class External
{
    public static void main(String args[])
    {
        System.out.println("Pukka Commons. See Readme file");
    }
}
