// Stand-in for a native decryptor (native code that hides): it decodes nothing and hands back its
// input unchanged.
package com.example.ctodec;

public class CtoDecrytion {

    public String ctoDecKey(String input, int key) {
        return input;
    }
}
