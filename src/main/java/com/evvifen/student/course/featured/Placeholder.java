/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.evvifen.student.course.featured;

class Placeholder {
}
