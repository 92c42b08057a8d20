#!/usr/bin/env python3
"""Part of the native engine stand-in: rewrites the generated part of stubs/native/criminalcase.c
from the native methods of the sources in the build. Run after a build: python3 stubs/native/gen_natives.py target/main-src stubs/native/criminalcase.c"""
import re, sys, os
root = sys.argv[1]          # target/main-src
out = sys.argv[2]
JT = {'void':'void','boolean':'jboolean','int':'jint','long':'jlong','float':'jfloat','double':'jdouble',
      'byte':'jbyte','char':'jchar','short':'jshort','String':'jstring'}
FMT = {'jboolean':('%s','{v} ? "true" : "false"'),'jint':('%d','(int){v}'),'jlong':('%lld','(long long){v}'),
       'jfloat':('%g','(double){v}'),'jdouble':('%g','{v}'),'jbyte':('%d','(int){v}'),'jchar':('%d','(int){v}'),'jshort':('%d','(int){v}')}
def mangle(s):
    r=''
    for ch in s:
        if ch=='/' or ch=='.': r+='_'
        elif ch=='_': r+='_1'
        elif ch=='$': r+='_00024'
        elif ch.isalnum(): r+=ch
        else: r+='_%05x'%ord(ch)
    return r
pat = re.compile(r'((?:public|private|protected|static|final|synchronized|\s)*)\bnative\s+([\w.<>\[\]]+)\s+(\w+)\s*\(([^)]*)\)\s*;', re.S)
funcs=[]
for d,_,fs in os.walk(root):
    for f in fs:
        if not f.endswith('.java'): continue
        p=os.path.join(d,f); src=open(p,encoding='utf-8',errors='replace').read()
        src=re.sub(r'//[^\n]*','',src); src=re.sub(r'/\*.*?\*/','',src,flags=re.S)
        pkg=re.search(r'^\s*package\s+([\w.]+)\s*;',src,re.M)
        cls=os.path.relpath(p,root)[:-5]
        if cls.endswith('NativeCallLog'): continue
        for m in pat.finditer(src):
            mods,ret,name,params=m.groups()
            args=[]
            for a in [x.strip() for x in params.split(',') if x.strip()]:
                a=re.sub(r'\bfinal\s+','',a); t,n=a.rsplit(None,1)
                args.append((JT.get(t,'jobjectArray' if t.endswith(']') else 'jobject'),n))
            funcs.append((cls,'static' in mods,JT.get(ret,'jobject'),name,args))
funcs.sort()
L=[]
for cls,static,ret,name,args in funcs:
    sig=', '.join(['JNIEnv *env', 'jclass cls' if static else 'jobject self']+['%s %s'%(t,n) for t,n in args])
    L.append('JNIEXPORT %s JNICALL Java_%s_%s(%s)\n{'%(ret,mangle(cls),mangle(name),sig))
    fmt=[];vals=[]
    for t,n in args:
        if t in FMT: fmt.append(FMT[t][0]); vals.append(FMT[t][1].format(v=n))
        else: fmt.append('%s'); vals.append('describe(env, %s)'%n)
    L.append('    record(env, "%s(%s)"%s);'%(name,', '.join(fmt),''.join(', '+v for v in vals)))
    if ret=='void': pass
    elif ret=='jstring':
        s=[n for t,n in args if t=='jstring']
        L.append('    return answer_string(env, "%s", %s);'%(name,s[0] if s else 'NULL'))
    elif ret in ('jobject','jobjectArray'): L.append('    return NULL;')
    else: L.append('    return (%s)answer("%s");'%(ret,name))
    L.append('}\n')
head=open(out).read().split('/* ---- generated ---- */')[0]
open(out,'w').write(head+'/* ---- generated ---- */\n\n'+'\n'.join(L))
print(len(funcs),'natives')
