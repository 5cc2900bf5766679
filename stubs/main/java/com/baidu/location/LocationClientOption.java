// Stand-in for the Baidu location SDK: location options (the stand-in has none to set).
package com.baidu.location;

public class LocationClientOption {
}
