/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gmail.simonhalim.account;

class SpareStub
{
}
