/*
 * Builds shuffled starting orders for a sliding-tile grid and returns each one as a flat int
 * array. There are three strategies. _randomizegrid makes a random permutation of 0..n-1.
 * _shiftgrid rotates random rows and columns of an ordered grid. _shiftgridclassic walks one cell
 * from the bottom-right corner through random swaps with its neighbours. The two shift strategies
 * build a grid indexed [x][y] with _initgrid2, change it in place through helper calls that share
 * the grid and a position array, and then flatten it with _formatgrid.
 */
package slider.puzzle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class shuffle {
private static shuffle mostCurrent = new shuffle();
/**
 * Every member is static, so asking this module for an instance object always throws.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
 public anywheresoftware.b4a.keywords.Common __c = null;
public slider.puzzle.main _main = null;
// Flattens the grid row by row into a single array and logs it.
public static int[]  _formatgrid(anywheresoftware.b4a.BA _ba,int _cols,int _rows,int[][] _assortedgrid) throws Exception{
int[] _grid = null;
int _ycell = 0;
int _xcell = 0;
int _i = 0;
String _logtxt = "";
_grid = new int[(int) (_cols*_rows)];
;
_ycell = 0;
_xcell = 0;
_i = 0;
_logtxt = "";
while (_ycell<=_rows-1) {
while (_xcell<=_cols-1) {
// The flat index is y*cols+x, which reverses _initgrid2: with 3 columns, cell (2,1) goes to index
// 5, so an unshuffled grid flattens to 0..n-1.
_grid[_i] = _assortedgrid[_xcell][_ycell];
_logtxt = _logtxt+" "+BA.NumberToString(_grid[_i]);
_xcell = (int) (_xcell+1);
_i = (int) (_i+1);
 }
;
_xcell = (int) (0);
_ycell = (int) (_ycell+1);
 }
;
anywheresoftware.b4a.keywords.Common.Log("  ");
anywheresoftware.b4a.keywords.Common.Log(_logtxt);
return _grid;
}
// Usually moves the position one step inside the row, otherwise keeps it.
public static int  _getnewx(anywheresoftware.b4a.BA _ba,int _xlen,int _xpos) throws Exception{
// Rnd excludes its upper bound and returns 0..99, so the position moves with a 75% chance and
// stays put otherwise.
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<75) { 
// At either edge only the inward step stays in range, so that direction is forced; interior
// positions go left or right with equal odds.
if (_xpos==_xlen-1) { 
return (int) (_xpos-1);
 }else if(_xpos==0) { 
return (int) (_xpos+1);
 }else {
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<50) { 
return (int) (_xpos-1);}
else {
return (int) (_xpos+1);}
 }
 }else {
return _xpos;
 }
}
// Usually moves the position one step inside the column, otherwise keeps it.
public static int  _getnewy(anywheresoftware.b4a.BA _ba,int _ylen,int _ypos) throws Exception{
// Same rule as _getnewx, applied to the y position and the column length.
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<75) { 
if (_ypos==_ylen-1) { 
return (int) (_ypos-1);
 }else if(_ypos==0) { 
return (int) (_ypos+1);
 }else {
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<50) { 
return (int) (_ypos-1);}
else {
return (int) (_ypos+1);}
 }
 }else {
return _ypos;
 }
}
/**
 * The size arrives as text and is parsed as a number, so "4" gives {0,1,2,3}; text that is not
 * numeric throws NumberFormatException.
 */
public static int[]  _initgrid1(anywheresoftware.b4a.BA _ba,String _gridsize) throws Exception{
int[] _sourcegrid = null;
int _i = 0;
_sourcegrid = new int[(int) Double.parseDouble(_gridsize)];
;
_i = 0;
{
final int step3 = 1;
final int limit3 = (int) (_sourcegrid.length-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_sourcegrid[_i] = _i;
 }
};
return _sourcegrid;
}
/**
 * Each cell gets the value y*xlen+x, counting row by row; with xlen 3 and ylen 2, grid[2][1] holds
 * 5.
 */
public static int[][]  _initgrid2(anywheresoftware.b4a.BA _ba,int _xlen,int _ylen) throws Exception{
int[][] _sourcegrid = null;
int _i = 0;
int _xcell = 0;
int _ycell = 0;
_sourcegrid = new int[_xlen][];
{
int d0 = _sourcegrid.length;
for (int i0 = 0;i0 < d0;i0++) {
_sourcegrid[i0] = new int[_ylen];
}
}
;
_i = 0;
_xcell = 0;
_ycell = 0;
_i = (int) (0);
while (_ycell<=_ylen-1) {
while (_xcell<=_xlen-1) {
_sourcegrid[_xcell][_ycell] = _i;
_xcell = (int) (_xcell+1);
_i = (int) (_i+1);
 }
;
_xcell = (int) (0);
_ycell = (int) (_ycell+1);
 }
;
return _sourcegrid;
}
/**
 * Writes one log line per y, padding each value to four characters when it is below 1000, and
 * always returns an empty string.
 */
public static String  _loggrid(anywheresoftware.b4a.BA _ba,int _xcols,int _ylines,int[][] _assortedgrid) throws Exception{
int _xcell = 0;
int _ycell = 0;
String _logtxt = "";
_xcell = 0;
_ycell = 0;
_logtxt = "";
anywheresoftware.b4a.keywords.Common.Log("   ");
while (_ycell<=_ylines-1) {
_logtxt = "";
while (_xcell<=_xcols-1) {
// Pads each value so the columns line up
if (_assortedgrid[_xcell][_ycell]<10) { 
_logtxt = _logtxt+"   "+BA.NumberToString(_assortedgrid[_xcell][_ycell]);
 }else if(_assortedgrid[_xcell][_ycell]<100) { 
_logtxt = _logtxt+"  "+BA.NumberToString(_assortedgrid[_xcell][_ycell]);
 }else {
_logtxt = _logtxt+" "+BA.NumberToString(_assortedgrid[_xcell][_ycell]);
 };
_xcell = (int) (_xcell+1);
 }
;
anywheresoftware.b4a.keywords.Common.Log(_logtxt);
_xcell = (int) (0);
_ycell = (int) (_ycell+1);
 }
;
anywheresoftware.b4a.keywords.Common.Log("   ");
return "";
}
/**
 * No module globals exist to set up.
 */
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Fisher–Yates shuffle over the identity array from _initgrid1.
 */
public static int[]  _randomizegrid(anywheresoftware.b4a.BA _ba,int _mysize) throws Exception{
int[] _grid = null;
int _index = 0;
int _nextindex = 0;
int _tempvar = 0;
_grid = _initgrid1(_ba,BA.NumberToString(_mysize));
{
final int step3 = 1;
final int limit3 = (int) (_grid.length-2);
_index = (int) (0) ;
for (;_index <= limit3 ;_index = _index + step3 ) {
// Because Rnd excludes its maximum, the partner is drawn from index..length-1. Drawing index
// itself lets an element stay where it is, which every permutation needs. The loop stops at
// length-2 because the last slot has only one choice.
_nextindex = anywheresoftware.b4a.keywords.Common.Rnd(_index,_grid.length);
_tempvar = 0;
_tempvar = _grid[_index];
_grid[_index] = _grid[_nextindex];
_grid[_nextindex] = _tempvar;
 }
};
return _grid;
}
// Moves the current cell one step horizontally or vertically by swapping it with its neighbour.
public static String  _shiftcell(anywheresoftware.b4a.BA _ba,int _xlen,int _ylen,int[] _currentcell,int[][] _grid) throws Exception{
int _newpos = 0;
_newpos = 0;
// Chooses a horizontal or vertical step with equal odds.
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<50) { 
_newpos = _getnewx(_ba,_xlen,_currentcell[(int) (0)]);
// _swapcell overwrites _currentcell with the target position, so the moving cell's location
// carries over to the next call. When _getnewx returns the same x, the cell swaps with itself and
// nothing changes.
_swapcell(_ba,_newpos,_currentcell[(int) (1)],_currentcell,_grid);
 }else {
_newpos = _getnewy(_ba,_ylen,_currentcell[(int) (1)]);
_swapcell(_ba,_currentcell[(int) (0)],_newpos,_currentcell,_grid);
 };
return "";
}
public static int[]  _shiftgrid(anywheresoftware.b4a.BA _ba,int _xlen,int _ylen) throws Exception{
int[] _grid = null;
int[][] _gridshift = null;
int[] _currentrow = null;
int[] _currentcol = null;
int _i = 0;
int _totalshifts = 0;
_gridshift = new int[_xlen][];
{
int d0 = _gridshift.length;
for (int i0 = 0;i0 < d0;i0++) {
_gridshift[i0] = new int[_ylen];
}
}
;
_currentrow = new int[_ylen];
;
_currentcol = new int[_xlen];
;
_i = 0;
_totalshifts = 0;
_gridshift = _initgrid2(_ba,_xlen,_ylen);
// For 4x4 this gives 16/2-1 = 7, and the inclusive loop runs 8 rounds. For 3x3, 4.5 truncates to
// 4, giving 3 and so 4 rounds.
_totalshifts = (int) ((_xlen*_ylen)/(double)2)-1;
{
final int step9 = 1;
final int limit9 = _totalshifts;
_i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + step9 ) {
// _shifty gets xlen as its length and a random y as its index, so it rotates grid[*][y] across
// every x. _shiftx, in turn, rotates grid[x][*] across every y. Each argument pair matches the
// array dimension it indexes.
_shifty(_ba,_xlen,anywheresoftware.b4a.keywords.Common.Rnd((int) (0),_ylen),_gridshift);
_shiftx(_ba,_ylen,anywheresoftware.b4a.keywords.Common.Rnd((int) (0),_xlen),_gridshift);
 }
};
_grid = _formatgrid(_ba,_xlen,_ylen,_gridshift);
return _grid;
}
// Shuffles by moving the blank cell, starting in the last corner, through random neighbour swaps.
public static int[]  _shiftgridclassic(anywheresoftware.b4a.BA _ba,int _xlen,int _ylen) throws Exception{
int[] _grid = null;
int[] _blankcell = null;
int _totalshifts = 0;
int[][] _gridshift = null;
int _i = 0;
_blankcell = new int[(int) (2)];
;
// The moving cell starts at bottom-right, which _initgrid2 filled with xlen*ylen-1, the largest
// value.
_blankcell[(int) (0)] = (int) (_xlen-1);
_blankcell[(int) (1)] = (int) (_ylen-1);
_totalshifts = 0;
_gridshift = new int[_xlen][];
{
int d0 = _gridshift.length;
for (int i0 = 0;i0 < d0;i0++) {
_gridshift[i0] = new int[_ylen];
}
}
;
_i = 0;
_gridshift = _initgrid2(_ba,_xlen,_ylen);
// For 3x3 this is 36, and the inclusive loop makes 37 moves. Each move swaps the cell only with an
// orthogonal neighbour, so the result can be reached by legal slides.
_totalshifts = (int) (_xlen*4*_ylen);
{
final int step10 = 1;
final int limit10 = _totalshifts;
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_shiftcell(_ba,_xlen,_ylen,_blankcell,_gridshift);
 }
};
_grid = _formatgrid(_ba,_xlen,_ylen,_gridshift);
return _grid;
}
// Rotates grid[ycellnum][*] by one position in a random direction.
public static String  _shiftx(anywheresoftware.b4a.BA _ba,int _xlen,int _ycellnum,int[][] _grid) throws Exception{
int[] _temprow = null;
int _i = 0;
int _ii = 0;
// The row is copied first because writing in place would overwrite values that are still to be
// read.
_temprow = new int[_xlen];
;
_i = 0;
_ii = 0;
{
final int step3 = 1;
final int limit3 = (int) (_xlen-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_temprow[_i] = _grid[_ycellnum][_i];
 }
};
// The first branch shifts left, so [0,1,2] becomes [1,2,0]. The other branch shifts right, giving
// [2,0,1].
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<50) { 
{
final int step6 = 1;
final int limit6 = (int) (_xlen-2);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_grid[_ycellnum][_i] = _temprow[(int) (_i+1)];
 }
};
_grid[_ycellnum][(int) (_xlen-1)] = _temprow[(int) (0)];
 }else {
_ii = (int) (1);
{
final int step11 = 1;
final int limit11 = (int) (_xlen-1);
_i = _ii ;
for (;_i <= limit11 ;_i = _i + step11 ) {
_grid[_ycellnum][_i] = _temprow[(int) (_i-_ii)];
 }
};
_grid[_ycellnum][(int) (0)] = _temprow[(int) (_xlen-1)];
 };
return "";
}
// Rotates grid[*][xcellnum] by one position in a random direction.
public static String  _shifty(anywheresoftware.b4a.BA _ba,int _ylen,int _xcellnum,int[][] _grid) throws Exception{
int[] _tempcol = null;
int _i = 0;
int _ii = 0;
_tempcol = new int[_ylen];
;
_i = 0;
_ii = 0;
{
final int step3 = 1;
final int limit3 = (int) (_ylen-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_tempcol[_i] = _grid[_i][_xcellnum];
 }
};
// Uses the same copy-then-rotate scheme as _shiftx, but along the first index.
if (anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (100))<50) { 
{
final int step6 = 1;
final int limit6 = (int) (_ylen-2);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_grid[_i][_xcellnum] = _tempcol[(int) (_i+1)];
 }
};
_grid[(int) (_ylen-1)][_xcellnum] = _tempcol[(int) (0)];
 }else {
_ii = (int) (1);
{
final int step11 = 1;
final int limit11 = (int) (_ylen-1);
_i = _ii ;
for (;_i <= limit11 ;_i = _i + step11 ) {
_grid[_i][_xcellnum] = _tempcol[(int) (_i-_ii)];
 }
};
_grid[(int) (0)][_xcellnum] = _tempcol[(int) (_ylen-1)];
 };
return "";
}
// Swaps the cell at (xcell, ycell) with the one at newxy and stores the new position in newxy.
public static String  _swapcell(anywheresoftware.b4a.BA _ba,int _xcell,int _ycell,int[] _newxy,int[][] _grid) throws Exception{
int _tempvar = 0;
_tempvar = 0;
// The cell value is held here so that both values survive the exchange.
_tempvar = _grid[_xcell][_ycell];
_grid[_xcell][_ycell] = _grid[_newxy[(int) (0)]][_newxy[(int) (1)]];
_grid[_newxy[(int) (0)]][_newxy[(int) (1)]] = _tempvar;
// The position is written after the swap, so the caller's array now tracks where the moved cell
// went. With equal positions the call changes nothing.
_newxy[(int) (0)] = _xcell;
_newxy[(int) (1)] = _ycell;
return "";
}
}
