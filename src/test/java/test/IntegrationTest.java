package test;

import org.junit.Test;

public class IntegrationTest
{


    @Test
    public void basicTest() {

        // Asserts nothing, so this test always passes.
        System.out.println("Running integration tests and producing artifact pukkaCommon x.x.jar");
    }

}
