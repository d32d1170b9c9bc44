/*
 * Package-private class that declares no fields, methods or constructors.
 */
package com.meldelix.basic.model;

class EmptyHolder {

}
