// Stand-in for ExcuseMe's PermissionStatus (com.araujo.jordan.excuseme.model), not served by Maven Central.
package com.araujo.jordan.excuseme.model

data class PermissionStatus(val granted: List<String>, val denied: List<String>)
